package com.nexomc.nexo.utils

/** What a use or a placement came to, as the game's own result of that name. */
enum class InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    companion object {
        fun fromNms(result: Any): InteractionResult = valueOf(result.toString())
    }
}
