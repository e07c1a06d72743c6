/*
 * Reads and writes a theme's template files in a directory on the file system. Readers return null
 * when a file is absent or cannot be read, and writers skip null content. Every I/O error is
 * passed to the default error handler instead of being thrown. Unlike the asset loader, style.css
 * is kept inside the theme directory here.
 */
package eu.belvilix.zpevnik.util.templates

import app.errors.getHandler as defaultErrorHandler

import java.io.File

class FileTemplateLoader(themeName: String, val absoluteThemeDir: File) {

    /**
     * A missing file and a failed read both give null, so callers cannot tell them apart.
     */
    private fun readThemeFile(file: File): String? {
        return if (file.exists()) {
            val errorHandler = defaultErrorHandler()
            try {
                file.readText()
            } catch (e: Throwable) {
                errorHandler(e)
                null
            }
        } else {
            null
        }
    }

    /**
     * The directory is created first because createNewFile fails when the parent does not exist. A
     * failure anywhere is reported, and the file may be left absent or partly written.
     */
    private fun writeThemeContents(file: File,contents: String) {
        val errorHandler = defaultErrorHandler()
        try {
            createDirectories()
            if (!file.exists()) {
                file.createNewFile()
            }
            file.writeText(contents)
        } catch (e: Throwable) {
            errorHandler(e)
        }
    }

    fun createDirectories() {
        if (!absoluteThemeDir.exists()) {
            absoluteThemeDir.mkdirs()
        }
    }

    /**
     * Resolves the name relative to absoluteThemeDir.
     */
    fun file(filename: String): File {
        return File(absoluteThemeDir, filename)
    }

    fun getChords(): String? {
        return readThemeFile(getChordsFile())
    }

    fun getChordsFile(): File {
        return file(TemplateLoader.CHORDS_HTML)
    }

    fun getCss(): String? {
        return readThemeFile(getCssFile())
    }

    fun getCssFile(): File {
        return file(TemplateLoader.STYLE_CSS)
    }

    fun getMain(): String? {
        return readThemeFile(getMainFile())
    }

    fun getMainFile(): File {
        return file(TemplateLoader.MAIN_HTML)
    }

    fun setChords(chords: String?) {
        if (chords != null) writeThemeContents(getChordsFile(), chords)
    }

    fun setCss(css: String?) {
        if (css != null) writeThemeContents(getCssFile(), css)
    }

    fun setMain(main: String?) {
        if (main != null) writeThemeContents(getMainFile(), main)
    }

}
