/*
 * Reads a theme's templates as text from the app's bundled assets under templates/<themeName>. The
 * stylesheet is the exception: one shared copy is read from the templates root. A missing asset
 * makes AssetManager.open throw, and no method here catches it.
 */
package eu.belvilix.zpevnik.util.templates

import android.content.Context

import eu.belvilix.zpevnik.util.readTextAndClose

class ContextTemplateLoader (themeName: String, val context: Context) {

    private val templatePath = TemplateLoader.ALL_TEMPLATES_PATH+'/'+themeName

    /**
     * The path is built as prefix/filename, so the prefix must not end with a slash.
     */
    private fun readThemeFile(filename: String, predefinedPathPrefix: String = templatePath): String {
        return context.assets
            .open("$predefinedPathPrefix/$filename")
            .readTextAndClose()
    }

    fun getChords(): String {
        return readThemeFile(TemplateLoader.CHORDS_HTML)
    }

    fun getCss(): String {
        return readThemeFile(TemplateLoader.STYLE_CSS, TemplateLoader.ALL_TEMPLATES_PATH)
    }

    fun getMain(): String {
        return readThemeFile(TemplateLoader.MAIN_HTML)
    }

}
