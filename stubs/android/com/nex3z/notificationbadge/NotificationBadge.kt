/*
 * Stand-in for the com.nex3z:notificationbadge library, which no registry here serves:
 * a view that shows the badge's text. Only what the app calls.
 */
package com.nex3z.notificationbadge

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class NotificationBadge @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs)
