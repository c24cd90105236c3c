package com.pelnenix.app.ui.matches

import com.pelnenix.app.data.SquadMember

internal fun playerRef(member: SquadMember?): String? = member?.id?.takeIf { it.isNotBlank() }
