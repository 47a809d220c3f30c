package com.cynelix.phone_wallpapers

import android.view.View
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.wppiotrek.operators.actions.Action

/**
 * Runs before the menu opens: the menu's own button then runs this action and toggles the menu.
 */
var FloatingActionsMenu.beforeExpandAction: Action?
    get() = getTag(R.id.right_labels) as? Action
    set(value) {
        setTag(R.id.right_labels, value)
        findViewById<View>(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button).setOnClickListener {
            if (!isExpanded) value?.execute()
            toggle()
        }
    }
