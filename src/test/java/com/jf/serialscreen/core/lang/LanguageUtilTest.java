/*
 * Checks that LanguageUtil.format fills {n} placeholders with arguments literally, so an argument
 * like $1 stays unchanged.
 */
package com.jf.serialscreen.core.lang;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LanguageUtilTest {

    @Test
    void formatKeepsArgumentsLiteral() {
        assertEquals("In use: $1 by b", LanguageUtil.format("In use: {0} by {1}", "$1", "b"));
    }

}
