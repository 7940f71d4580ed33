// Stand-in for the host's database: a list of entities; a change marks the UI for a new render.
package com.jetbrains.rhizomedb

import noria.Ui

class Attribute<E : Any, V>(val type: Class<E>, val get: (E) -> V)

val entities = mutableListOf<Any>()

/** Finds the entity whose attribute holds this value. */
fun <E : Any, V> entity(attribute: Attribute<E, V>, value: V): E? =
  entities.filterIsInstance(attribute.type).firstOrNull { attribute.get(it) == value }

fun <T> change(block: () -> T): T = block().also { Ui.dirty = true }
