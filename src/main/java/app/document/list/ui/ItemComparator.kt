package app.document.list.ui

import java.util.Comparator

import com.app.bean.FileItem as DocumentItem

/**
 * 文档项内容比较器
 * 按照内容名称进行字典序排序
 *
 * @property T 泛型类型，用于比较的文档项类型
 */
class ItemComparator<T> : Comparator<T> {
    /**
     * 比较两个文档项的内容
     *
     * @param o1 第一个文档项
     * @param o2 第二个文档项
     * @return 如果o1内容小于o2则返回负数，大于则返回正数，相等则返回0
     */
    override fun compare(o1: T, o2: T): Int {
        // Casts both arguments to DocumentItem, so other types throw; compareValues puts null
        // content first.
        return compareValues((o1 as DocumentItem).title, (o2 as DocumentItem).title)
    }
}
