package com.nexomc.nexo.mechanics.furniture

/** A packet of a furniture's client-side parts. */
interface IFurniturePacket
