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
     * @param p0 第一个文档项
     * @param p1 第二个文档项
     * @return 如果p0内容小于p1则返回负数，大于则返回正数，相等则返回0
     */
    override fun compare(p0: T, p1: T): Int {
        // Casts both arguments to DocumentItem, so other types throw; compareValues puts null
        // content first.
        return compareValues((p0 as DocumentItem).title, (p1 as DocumentItem).title)
    }
}
