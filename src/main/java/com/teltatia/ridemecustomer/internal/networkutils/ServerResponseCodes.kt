/*
 * Groups specific HTTP status codes into four categories, with each constant returning its own
 * list. The lists hold chosen codes, not full ranges, so a code such as 204 or 410 belongs to no
 * category.
 */
package com.teltatia.ridemecustomer.internal.networkutils

enum class ServerResponseCodes {
    SUCCESS {
        override fun serverCodeRange(): IntArray {
            return intArrayOf(
                200, 201, 202
            )
        }
    },
    REDIRECTION {
        override fun serverCodeRange(): IntArray {
            return intArrayOf(
                300, 304
            )
        }
    },
    CLIENT_ERROR {
        override fun serverCodeRange(): IntArray {
            return intArrayOf(
                400, 401, 403, 404, 405, 406, 409, 422
            )
        }
    },
    SERVER_ERROR {
        override fun serverCodeRange(): IntArray {
            return intArrayOf(
                500, 501, 502, 503
            )
        }
    };

    /**
     * Each constant supplies its own fixed codes; the arrays are built anew on every call.
     */
    abstract fun serverCodeRange(): IntArray
}
