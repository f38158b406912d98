package com.model.bean

/** One recognised text block (one page's OCR text). */
class WordsResultBean(var words: String) : java.io.Serializable
