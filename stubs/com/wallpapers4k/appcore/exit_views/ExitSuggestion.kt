// Stand-in for the private wallpapers4k app-core library (not served): an app suggested on exit.
package com.wallpapers4k.appcore.exit_views

interface ExitSuggestion {
    val name: String?
    val link: String?
}
