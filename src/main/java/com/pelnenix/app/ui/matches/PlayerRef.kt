package com.pelnenix.app.ui.matches

import com.pelnenix.app.data.SquadMember

/** The member's server id, or null when there is no member or it has no id (callers send names). */
internal fun playerRef(member: SquadMember?): String? = member?.id?.takeIf { it.isNotBlank() }
