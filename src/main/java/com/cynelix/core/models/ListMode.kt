/*
 * Three list modes; declaration order fixes their ordinals as 0, 1 and 2.
 */
package com.cynelix.core.models

enum class ListMode {
                                 New,
                                 Top,
                                 Favourites
                             }
