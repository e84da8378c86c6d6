package crypto

import java.io.File

/** MD5 (lower-case hex) of the file at this path; "" when it can't be read. */
fun String.md5(): String = Md5Utils.md5(File(this))
