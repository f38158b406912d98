package app.document.list.ui

import java.util.Comparator

import com.app.bean.FileItem as DocumentItem

/**
 * 文档项时间比较器
 * 按照创建时间进行升序排序
 *
 * @property T 泛型类型，用于比较的文档项类型
 */
class OrderComparator<T> : Comparator<T> {
    /**
     * 比较两个文档项的创建时间
     *
     * @param p0 第一个文档项
     * @param p1 第二个文档项
     * @return 如果p0时间早于p1则返回负数，晚于则返回正数，相等则返回0
     */
    override fun compare(p0: T, p1: T): Int {
        // Casts to DocumentItem; equal times compare as 0, and compareValues puts a null time
        // first.
        return compareValues((p0 as DocumentItem).creatTime, (p1 as DocumentItem).creatTime)
    }
}
