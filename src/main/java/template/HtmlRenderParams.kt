package template

import android.content.Context
import app.settings.MessageFormatter
import eu.belvilix.zpevnik.text.SongDisplaySettings
import eu.belvilix.zpevnik.util.templates.TemplateLoader

/**
 * What the HTML renderer needs: the templates of the chosen theme (print theme when printing) and
 * the message formatter.
 */
internal class HtmlRenderParams(context: Context, settings: SongDisplaySettings, nightMode: Boolean, fileTemplates: Boolean) {
    val messages = MessageFormatter()
    val layout = TemplateLoader(context, settings, nightMode, fileTemplates)
}
