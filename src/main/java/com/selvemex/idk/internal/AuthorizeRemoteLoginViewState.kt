package com.selvemex.idk.internal

/** The remote login reducers name the authorize screen's view state AuthorizeRemoteLoginViewState. */
internal typealias AuthorizeRemoteLoginViewState = ViewStateData
