/*
 * Lists the kinds of sync jobs and gives each one the string resource IDs for its notifications at
 * three stages: update, done and exception. Every constant overrides all six abstract properties,
 * so a new constant must do the same or it will not compile.
 */
package eu.belvilix.zpevnik.service

import eu.belvilix.zpevnik.R

enum class SyncType {

    /**
     * FILE_IMPORT and API_IMPORT point at the same import strings, so their notifications show the
     * same text.
     */
    FILE_IMPORT {
        override val notificationUpdateTitle = R.string.notification_import_update_title
        override val notificationUpdateBody = R.string.notification_import_update_body
        override val notificationDoneTitle = R.string.notification_import_done_title
        override val notificationDoneBody = R.string.notification_import_done_body
        override val notificationExceptionTitle = R.string.notification_import_error_title
        override val notificationExceptionBody = R.string.notification_import_error_body
    },
    /**
     * FILE_EXPORT and API_EXPORT likewise share the export strings.
     */
    FILE_EXPORT {
        override val notificationUpdateTitle = R.string.notification_export_update_title
        override val notificationUpdateBody = R.string.notification_export_update_body
        override val notificationDoneTitle = R.string.notification_export_done_title
        override val notificationDoneBody = R.string.notification_export_done_body
        override val notificationExceptionTitle = R.string.notification_export_error_title
        override val notificationExceptionBody = R.string.notification_export_error_body
    },
    API_IMPORT {
        override val notificationUpdateTitle = R.string.notification_import_update_title
        override val notificationUpdateBody = R.string.notification_import_update_body
        override val notificationDoneTitle = R.string.notification_import_done_title
        override val notificationDoneBody = R.string.notification_import_done_body
        override val notificationExceptionTitle = R.string.notification_import_error_title
        override val notificationExceptionBody = R.string.notification_import_error_body
    },
    API_EXPORT {
        override val notificationUpdateTitle = R.string.notification_export_update_title
        override val notificationUpdateBody = R.string.notification_export_update_body
        override val notificationDoneTitle = R.string.notification_export_done_title
        override val notificationDoneBody = R.string.notification_export_done_body
        override val notificationExceptionTitle = R.string.notification_export_error_title
        override val notificationExceptionBody = R.string.notification_export_error_body
    },
    /**
     * API_DELETE is the only constant that uses the delete strings.
     */
    API_DELETE {
        override val notificationUpdateTitle = R.string.notification_delete_update_title
        override val notificationUpdateBody = R.string.notification_delete_update_body
        override val notificationDoneTitle = R.string.notification_delete_done_title
        override val notificationDoneBody = R.string.notification_delete_done_body
        override val notificationExceptionTitle = R.string.notification_delete_error_title
        override val notificationExceptionBody = R.string.notification_delete_error_body
    };

    /**
     * Each stage has a title and a body, both given as Int IDs from R.string that must be resolved
     * against a Context before display.
     */
    abstract val notificationUpdateTitle: Int
    abstract val notificationUpdateBody: Int
    /**
     * The Done pair belongs to the done stage and the Exception pair to the exception stage.
     */
    abstract val notificationDoneTitle: Int
    abstract val notificationDoneBody: Int
    abstract val notificationExceptionTitle: Int
    abstract val notificationExceptionBody: Int
}
