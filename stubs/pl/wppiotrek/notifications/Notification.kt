// Stand-in for the private wppiotrek notifications library (not served): a push message.
package pl.wppiotrek.notifications

import java.io.File

data class Notification(val title: String?, val message: String?, val file: File?, val url: String?)
