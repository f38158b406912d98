package com.client.ui.login

import com.eyyun.util.ToastUtils as ToastUtil
import support.observer.Callback

/**
 * 短信发送观察者回调
 * 用于处理短信发送结果的通知
 */
internal object SmsSentObserver : Callback<Any?> {
    /**
     * 接收短信发送结果
     */
    override fun onResult(value: Any?) {
        // 处理短信发送成功的情况，显示提示信息
        ToastUtil.show("短信发送成功")
    }
}
