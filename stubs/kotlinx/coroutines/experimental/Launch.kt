// Stand-in for the experimental coroutines' launch, which needs a Kotlin too old for this build:
// it hands the block on to kotlinx-coroutines-core, on its default background dispatcher.
@file:OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)

package kotlinx.coroutines.experimental

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchIn

fun launch(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launchIn(block = block)
