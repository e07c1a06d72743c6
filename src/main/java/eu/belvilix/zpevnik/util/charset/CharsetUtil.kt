package eu.belvilix.zpevnik.util.charset

import java.nio.charset.Charset

/**
 * Holds shared Charset constants for UTF-8, Windows-1250 and ISO-8859-2, looked up once on first
 * use.
 */
object CharsetUtil {

  /**
   * UTF8 Charset
   */
  val UTF8: Charset = Charset.forName("UTF-8")


  /**
   * Windows-1250 for Czech/Slovak
   */
  val CP1250 = Charset.forName("CP1250")

  /**
   * ISO-8859-2
   */
  val ISO_8859_2: Charset = Charset.forName("ISO-8859-2")

}
