package com.dradenix.credit.data

/**
 * 积分任务的分类类型, 对应 1 , 2 , 3
 */
enum class CreditTaskListType(val typeValue: Int) {

    /**
     * Any value other than those listed yields null, so callers must handle null.
     */
    DAILY(1),

    ACHIEVEMENT(2),

    STAGE(3);

    companion object {

        fun fromTypeValue(typeValue: Int): CreditTaskListType? {
            return when (typeValue) {
                DAILY.typeValue -> DAILY
                ACHIEVEMENT.typeValue -> ACHIEVEMENT
                STAGE.typeValue -> STAGE
                else -> null
            }
        }

    }

}
