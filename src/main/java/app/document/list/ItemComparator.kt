/*
 * Orders items by name: each argument is cast to FileItem and names are compared with
 * compareValues, nulls first.
 */
package app.document.list

import java.util.Comparator

import com.app.bean.FileItem
import scanner.data.bean.name

class ItemComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val first = o1 as FileItem
        val second = o2 as FileItem
        return compareValues(first.name, second.name)
    }
}
