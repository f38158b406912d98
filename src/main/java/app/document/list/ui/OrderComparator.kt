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
     * @param o1 第一个文档项
     * @param o2 第二个文档项
     * @return 如果o1时间早于o2则返回负数，晚于则返回正数，相等则返回0
     */
    override fun compare(o1: T, o2: T): Int {
        // Casts to DocumentItem; equal times compare as 0, and compareValues puts a null time
        // first.
        return compareValues((o1 as DocumentItem).creatTime, (o2 as DocumentItem).creatTime)
    }
}
