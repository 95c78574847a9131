/*
 * Distinct integer error codes: ERR_CANCEL is 100 and the others run from 101 to 108.
 */
package com.oplus.phonemanager.library.oplusscan.constants

const val ERR_RESULT_EMPTY = 101

const val ERR_TIME_OUT = 102

const val ERR_EXCEPTION = 103

const val ERR_DEX_HEADER_FAILED = 104

const val ERR_DEX_DATA_FAILED = 105

const val ERR_DIRECTORY = 106

const val ERR_FILE_NOT_READABLE = 107

const val ERR_RULE_NOT_INIT = 108

const val ERR_CANCEL = 100
