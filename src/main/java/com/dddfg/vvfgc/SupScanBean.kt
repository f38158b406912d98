/*
 * Holds an OCR answer's list of lines, each with nullable text.
 */
package com.dddfg.vvfgc

/** Baidu's general text OCR answer: the recognised lines of one picture in [words_result]. */
class SupScanBean(val words_result: List<Words>?) {
    class Words(val words: String?)
}
