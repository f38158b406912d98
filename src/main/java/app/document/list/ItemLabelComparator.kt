/*
 * Orders items by their label using compareValues; any element that is not a FileItem fails the
 * cast.
 */
package app.document.list

import app.data.model.FileItem
import java.util.Comparator

class ItemLabelComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileItem).label, (o2 as FileItem).label)
    }
}
