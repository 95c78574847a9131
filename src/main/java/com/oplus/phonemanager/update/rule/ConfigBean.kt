/*
 * Holds a config code and its version. Two beans are equal only when both config and version
 * match, and hashCode combines the same two fields.
 */
package com.oplus.phonemanager.update.rule

import androidx.annotation.Keep

@Keep
open class ConfigBean(open val config: String, open val version: Long) {
  override fun toString(): String {
    // For example, config "common_rules" with version 5 prints as cf(cf='common_rules', vs=5).
    return ("cf(" + "cf='" + config + '\''.toString() + ", vs=" + version + ')'.toString())
  }

  override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		} else if (other !is ConfigBean) {
			return false
		} else if (this.config != other.config) {
			return false
		} else {
			return this.version == other.version
		}
	}

  override fun hashCode(): Int {
    return 31 * config.hashCode() + version.hashCode()
  }
}
