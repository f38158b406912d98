/*
 * For example, U+FF21 minus 0xFEE0 gives 'A', which is returned as 'a'.
 */
package app.text.convert.helper

/** One character in its plain form: full-width letters, digits and signs become half-width, then lower case. */
fun lowerChar(c: Char): Char {
    val plain = when (c) {
        '\u3000' -> ' '
        in '\uFF01'..'\uFF5E' -> c - 0xFEE0
        else -> c
    }
    return plain.lowercaseChar()
}
