/*
 * Lists the staple foods as fixed constants in declaration order.
 */
package com.selvovel.fitbnr.ui.components

enum class StapleType { EGGS, RICE, PASTA, CHICKEN, TUNA, OATS }
