package app.settings

object StatusCodes {
    /**
     * code3 and code4 are private; only the 101 and higher codes are visible outside.
     */
    private val code3 = 3
    private val code4 = 4
    val code101 = 101
    val code102 = 102
    val code103 = 103
    val code104 = 104

    val code1001 = 1001
    val code10001 = 10001
    val code10002 = 10002
    val code10003 = 10003
    val code10004 = 10004
    val code10005 = 10005
}
