/*
 * Turns string codes into SmartCard.Type values, either one at a time with a fallback or as a
 * filtered list. The two functions expect different spellings: the single-value one takes bare
 * codes such as "business_level3", while the list one takes codes prefixed with "smart_card_".
 */
package com.selvemex.sdk.utils.mapper

import com.selvemex.sdk.SmartCard

object SmartCardMapper {
    /**
     * Null or unknown input never yields null; it falls back to PERSONAL_LEVEL_0. A prefixed code
     * such as "smart_card_business_level3" also lands there.
     */
    fun getAsSmartCardType(scType: String?): SmartCard.Type {
        return when (scType) {
            "business_level3" -> SmartCard.Type.BUSINESS_LEVEL_3
            "business_level4" -> SmartCard.Type.BUSINESS_LEVEL_4
            "personal_level3" -> SmartCard.Type.PERSONAL_LEVEL_3
            "personal_level4" -> SmartCard.Type.PERSONAL_LEVEL_4
            "professional_level3" -> SmartCard.Type.PROFESSIONAL_LEVEL_3
            "professional_level4" -> SmartCard.Type.PROFESSIONAL_LEVEL_4
            else -> SmartCard.Type.PERSONAL_LEVEL_0
        }
    }

    fun mapToSmartCardTypes(smartCardTypes: List<String>?): List<SmartCard.Type> {
        // Unknown codes are dropped instead of defaulted, and a null list gives an empty list.
        // Recognized codes keep their order and duplicates.
        return smartCardTypes?.mapNotNull {
            when (it) {
                "smart_card_personal_level0" -> SmartCard.Type.PERSONAL_LEVEL_0
                "smart_card_personal_level3" -> SmartCard.Type.PERSONAL_LEVEL_3
                "smart_card_personal_level4" -> SmartCard.Type.PERSONAL_LEVEL_4
                "smart_card_professional_level3" -> SmartCard.Type.PROFESSIONAL_LEVEL_3
                "smart_card_professional_level4" -> SmartCard.Type.PROFESSIONAL_LEVEL_4
                "smart_card_business_level3" -> SmartCard.Type.BUSINESS_LEVEL_3
                "smart_card_business_level4" -> SmartCard.Type.BUSINESS_LEVEL_4
                else -> null
            }
        } ?: emptyList()
    }
}
