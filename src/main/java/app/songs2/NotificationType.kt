/*
 * Maps each kind of import, export or delete operation to string resource IDs for its
 * notifications. Each constant gives a title and a body for three phases: in progress, done and
 * failed. A notifier picks the text by asking the type for the phase it is in. File and API
 * variants of the same operation share strings, and only API_DELETE has delete wording.
 */
package app.songs2

import androidx.annotation.StringRes
import eu.belvilix.zpevnik.R

/**
 * Each constant must override all six getters, so adding a constant means supplying every phase's
 * title and body.
 */
enum class NotificationType {
    FILE_IMPORT {
        override fun getUpdateTitle() = R.string.notification_import_update_title
        override fun getUpdateBody() = R.string.notification_import_update_body
        override fun getDoneTitle() = R.string.notification_import_done_title
        override fun getDoneBody() = R.string.notification_import_done_body
        override fun getErrorTitle() = R.string.notification_import_error_title
        override fun getErrorBody() = R.string.notification_import_error_body
    },
    FILE_EXPORT {
        override fun getUpdateTitle() = R.string.notification_export_update_title
        override fun getUpdateBody() = R.string.notification_export_update_body
        override fun getDoneTitle() = R.string.notification_export_done_title
        override fun getDoneBody() = R.string.notification_export_done_body
        override fun getErrorTitle() = R.string.notification_export_error_title
        override fun getErrorBody() = R.string.notification_export_error_body
    },
    /**
     * Returns the same IDs as FILE_IMPORT, so users see identical notifications for file and API
     * imports.
     */
    API_IMPORT {
        override fun getUpdateTitle() = R.string.notification_import_update_title
        override fun getUpdateBody() = R.string.notification_import_update_body
        override fun getDoneTitle() = R.string.notification_import_done_title
        override fun getDoneBody() = R.string.notification_import_done_body
        override fun getErrorTitle() = R.string.notification_import_error_title
        override fun getErrorBody() = R.string.notification_import_error_body
    },
    /**
     * Shares every string with FILE_EXPORT.
     */
    API_EXPORT {
        override fun getUpdateTitle() = R.string.notification_export_update_title
        override fun getUpdateBody() = R.string.notification_export_update_body
        override fun getDoneTitle() = R.string.notification_export_done_title
        override fun getDoneBody() = R.string.notification_export_done_body
        override fun getErrorTitle() = R.string.notification_export_error_title
        override fun getErrorBody() = R.string.notification_export_error_body
    },
    API_DELETE {
        override fun getUpdateTitle() = R.string.notification_delete_update_title
        override fun getUpdateBody() = R.string.notification_delete_update_body
        override fun getDoneTitle() = R.string.notification_delete_done_title
        override fun getDoneBody() = R.string.notification_delete_done_body
        override fun getErrorTitle() = R.string.notification_delete_error_title
        override fun getErrorBody() = R.string.notification_delete_error_body
    };

    @StringRes
    abstract fun getUpdateTitle(): Int

    @StringRes
    abstract fun getUpdateBody(): Int

    @StringRes
    abstract fun getDoneTitle(): Int

    @StringRes
    abstract fun getDoneBody(): Int

    @StringRes
    abstract fun getErrorTitle(): Int

    @StringRes
    abstract fun getErrorBody(): Int
}
