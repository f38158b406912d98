/*
 * Orders items by their sortKey using compareValues; any element that is not a FileItem fails the
 * cast.
 */
package app.document.list

import app.data.model.FileItem
import java.util.Comparator

class ItemKeyComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileItem).sortKey, (o2 as FileItem).sortKey)
    }
}
