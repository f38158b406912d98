package com.ocrresult.bean

/** A general text recognition answer: the lines it found, each in [Words.words]. */
class SupScanBean(var words_result: List<Words>?) {
    class Words(var words: String?)
}
