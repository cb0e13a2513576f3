package com.nexomc.nexo.mechanics.furniture

/** The furniture mechanics by item id and the packet manager that shows them; none while furniture is off. */
class FurnitureFactory(private val packetManager: IFurniturePacketManager, val mechanics: Map<String, FurnitureMechanic>) {
    init {
        instance = this
    }

    fun packetManager(): IFurniturePacketManager = packetManager

    companion object {
        private var instance: FurnitureFactory? = null

        fun instance(): FurnitureFactory? = instance
    }
}
