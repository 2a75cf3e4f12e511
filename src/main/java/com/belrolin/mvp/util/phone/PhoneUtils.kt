/*
 * Classifies a phone string as blank, valid or invalid with a pattern check plus a length and
 * leading-zero rule on the trimmed text.
 */
package com.belrolin.mvp.util.phone

import java.util.regex.Pattern

fun isBlank(phone: String): Boolean = phone.trim().isEmpty()

/**
 * Returns 0 for a blank number, 1 for a valid one and 2 for an invalid one.
 */
fun validatePhone(phone: String) = when {

    isBlank(phone)                                  -> 0

    !matchesPhonePattern(phone.trim())              -> 2

    // For example, "0123456789" matches the pattern but starts with 0, so it gives 2, while
    // "9123456789" reaches the next branch and gives 1.
    phone.trim().length >= 10 && phone.trim().startsWith("0")-> 2

    phone.trim().length >= 10 && !phone.trim().startsWith("0")-> 1

    else                                            -> 2

}

private fun matchesPhonePattern(phone: String): Boolean {
    val phonePattern = Pattern.compile("(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9])")
    return Regex(phonePattern.toString()).matches(phone)
}
