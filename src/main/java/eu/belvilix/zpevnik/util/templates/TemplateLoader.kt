/*
 * Supplies theme HTML templates with their stylesheet inlined. With cacheTemplates false, every
 * getter reads bundled assets through ContextTemplateLoader. With it true, each getter first tries
 * a copy on storage through FileTemplateLoader. If that copy is absent, it writes the asset there
 * and returns the asset text, so later calls read the stored file. getChords and getMain call
 * getCss, so the CSS follows the same path and may itself be written to storage. Storage errors
 * are reported to the default error handler and never abort a call.
 */
package eu.belvilix.zpevnik.util.templates

import android.content.Context

import app.errors.getHandler as defaultErrorHandler

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.text.SongDisplaySettings
import app.settings.ExportStorage

import java.io.File

class TemplateLoader (themeName: String,
                      val context: Context,
                      val cacheTemplates: Boolean = ZpevnikApplication.settings.isFileTemplates) {

    companion object {
        /**
         * Only this exact markup is replaced, so a template that links the stylesheet any other
         * way keeps its link.
         */
        const val LINK_HREF_CSS = "<link href=\"style.css\"/>"

        val STYLE_CSS = "style.css"
        val CHORDS_HTML = "chords.html"
        val MAIN_HTML = "main.html"


        val ALL_TEMPLATES_PATH = "templates"
        /**
         * Evaluated once, when the companion is first used, so ZpevnikApplication.appContext must
         * be ready by then.
         */
        val ABSOLUTE_BASE_DIR = ExportStorage(ZpevnikApplication.appContext).getBaseDir()
        val ABSOLUTE_TEMPLATES_DIR: File = File(ABSOLUTE_BASE_DIR,
            ALL_TEMPLATES_PATH
        )

        fun deleteTemplates() {
            ABSOLUTE_TEMPLATES_DIR.deleteRecursively()
        }

        /**
         * Every occurrence is replaced. The CSS is substituted before trimIndent, so its own lines
         * count toward the common indent; single-line CSS yields exactly <style>css</style>.
         */
        fun inlineCss(html: String, css: String): String {
            return html
                .replace( LINK_HREF_CSS,
                    """
            <style>$css</style>
        """.trimIndent())
        }

        /**
         * Printing gives PRINT_THEME; otherwise the theme comes from the global chordPosition
         * setting, not from the passed settings.
         */
        fun songDisplaySettingsToTemplate(songDisplaySettings: SongDisplaySettings,
                                     printTheme: Boolean): String {
            return if (printTheme) {
                SongDisplaySettings.PRINT_THEME
            } else {
                ZpevnikApplication.settings.chordPosition.label
            }
        }

    }

    constructor(context: Context,
                songDisplaySettings: SongDisplaySettings,
                printTheme: Boolean,
                cacheTemplates: Boolean)
            : this(songDisplaySettingsToTemplate(
        songDisplaySettings, printTheme), context, cacheTemplates)


    private val themePath: String = "$ALL_TEMPLATES_PATH/$themeName"
    /**
     * For example, theme "x" resolves to <base>/templates/x on storage.
     */
    private val absoluteThemeDir = File(ABSOLUTE_BASE_DIR, themePath)

    val fileTemplateLoader = FileTemplateLoader(themeName, absoluteThemeDir)
    val contextTemplateLoader = ContextTemplateLoader(themeName, context)


    /**
     * On a cache miss the asset is read twice, once to store and once to return. A failed write is
     * only reported, and the returned text still comes from assets.
     */
    fun getChords():String {
        if (!cacheTemplates) {
            return inlineCss(contextTemplateLoader.getChords(), getCss())
        }
        val readErrorHandler = defaultErrorHandler()
        try {
            val fromFile = fileTemplateLoader.getChords()
            if (fromFile != null) {
                return inlineCss(fromFile, getCss())
            }
        } catch (e: Throwable) {
            readErrorHandler(e)
        }
        val writeErrorHandler = defaultErrorHandler()
        try {
            fileTemplateLoader.setChords(contextTemplateLoader.getChords())
        } catch (e: Throwable) {
            writeErrorHandler(e)
        }
        return inlineCss(contextTemplateLoader.getChords(), getCss())

    }

    /**
     * Same cache flow as getChords, but the text is returned without inlining.
     */
    fun getCss():String {
        if (!cacheTemplates) {
            return contextTemplateLoader.getCss()
        }
        val readErrorHandler = defaultErrorHandler()
        try {
            val fromFile = fileTemplateLoader.getCss()
            if (fromFile != null) {
                return fromFile
            }
        } catch (e: Throwable) {
            readErrorHandler(e)
        }
        val writeErrorHandler = defaultErrorHandler()
        try {
            fileTemplateLoader.setCss(contextTemplateLoader.getCss())
        } catch (e: Throwable) {
            writeErrorHandler(e)
        }
        return contextTemplateLoader.getCss()
    }

    /**
     * Mirrors getChords for main.html.
     */
    fun getMain():String {
        if (!cacheTemplates) {
            return inlineCss(contextTemplateLoader.getMain(), getCss())
        }
        val readErrorHandler = defaultErrorHandler()
        try {
            val fromFile = fileTemplateLoader.getMain()
            if (fromFile != null) {
                return inlineCss(fromFile, getCss())
            }
        } catch (e: Throwable) {
            readErrorHandler(e)
        }
        val writeErrorHandler = defaultErrorHandler()
        try {
            fileTemplateLoader.setMain(contextTemplateLoader.getMain())
        } catch (e: Throwable) {
            writeErrorHandler(e)
        }
        return inlineCss(contextTemplateLoader.getMain(), getCss())

    }

}
