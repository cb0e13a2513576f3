package com.nexomc.nexo.utils

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage

/** MiniMessage text as a component. */
fun String.deserialize(): Component = MiniMessage.miniMessage().deserialize(this)

@JvmName("deserializeText")
fun deserialize(text: String): Component = text.deserialize()

/** The capacity a hash map needs to hold that many entries without growing. */
fun mapCapacity(expectedSize: Int): Int = if (expectedSize < 3) expectedSize + 1 else (expectedSize / 0.75f + 1f).toInt()

@JvmName("mapCapacityOf")
fun Int.mapCapacity(): Int = mapCapacity(this)

/** Prints what failed and hands the result on. */
fun <T> Result<T>.printOnFailure(): Result<T> = onFailure { it.printStackTrace() }

inline fun <T, K, V> Array<out T>.associateFast(transform: (T) -> Pair<K, V>): Object2ObjectOpenHashMap<K, V> =
    associateTo(Object2ObjectOpenHashMap(mapCapacity(size)), transform)

inline fun <T, K, V> Iterable<T>.associateFast(transform: (T) -> Pair<K, V>): Object2ObjectOpenHashMap<K, V> =
    associateTo(Object2ObjectOpenHashMap(), transform)
