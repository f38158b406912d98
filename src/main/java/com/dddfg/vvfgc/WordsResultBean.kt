package com.dddfg.vvfgc

/** The recognised text of one page. */
class WordsResultBean(var Words: String)
