package app.data.entity

/** A folder in the two-level document tree; a top-level folder keeps its sub-folders as JSON in [json]. */
class DocumentIndex {
    var name: String? = null
    var createTime: Long = 0
    // 0: top-level folder, 1: sub-folder
    var itemType: Int = 0
    var json: String? = null
    private var selected: Boolean = false

    fun isSelected(): Boolean = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
