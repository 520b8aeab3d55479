package unnamed

/** An analytics event of the live-play page, by its id. */
data class LivePlayEvent(val id: Int)
