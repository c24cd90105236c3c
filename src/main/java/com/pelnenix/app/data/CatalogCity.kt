package com.pelnenix.app.data

/** City from the catalog. */
data class CatalogCity(
    val id: String,
    val name: String,
    val popular: Boolean,
)
