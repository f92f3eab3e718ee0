/*
 * Keeps a paged, ad-interleaved list of drama rows for one category, fed by DPSdk requests. A
 * change of category sets loadingState, which fetches dramas by the stored ids (or reuses them
 * once cached in dataList), orders them by idsFlow and rebuilds itemsState. If that gives nothing,
 * statusState moves off idle and triggers paged requests, whose results drop already cached ids
 * and are appended with ad rows. Progress is published through the base class's stateFlow as
 * LoadState values. Each flow runs only while collected, so the screen must collect categoryFlow,
 * itemsFlowCombined and itemsFlow.
 */
package app.sellaro

import app.ad.config.AdConfig
import app.base.net.state.LoadState
import app.base.net.viewmodel.BaseMViewModel
import app.dj.item.DjItem
import app.dj.status.DjState
import app.local.data.LocalDataStore
import app.log.AppLog
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.ys.ttzhj.aext.ui.videoplayer.data.dj.DjData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class SellaRoModel : BaseMViewModel() {

    /**
     * Page number for the next paged request: reset to 1 when statusState is DoneState, and
     * advanced after every non-null success.
     */
    var pageIndex = 1
    val pageSize = 18

    /**
     * Every row currently shown: buildRows replaces it and insertAdRows appends to it, reading it
     * first to find the last ad row.
     */
    private val itemsState = MutableStateFlow<List<DjItem>>(mutableListOf())
    private val itemsStateFlow = itemsState.asStateFlow()

    val categoryState = MutableStateFlow<String?>(null)
    val rowCountState = MutableStateFlow(2)
    /**
     * Cache of dramas fetched by id; once filled, later loads reuse it and paged results drop
     * items with the same id.
     */
    val dataList = mutableListOf<DjData>()

    private val idsFlowLazy = lazy { MutableStateFlow<MutableList<Long>>(mutableListOf()) }
    val idsFlow by idsFlowLazy

    private val mapFlowLazy = lazy { MutableStateFlow<Map<String, Int>>(emptyMap()) }

    val statusState = MutableStateFlow<DjState>(DjState.IdleState)

    val loadingState = MutableStateFlow(false)

    val showAd = AdConfig.showAd()

    /**
     * flatMapLatest cancels an unfinished request when statusState changes; being a StateFlow,
     * setting the same state again starts no new request.
     */
    private val djDataLoadFlow = statusState
        .filterNot { it == DjState.IdleState }
        .flatMapLatest {
            if (it == DjState.DoneState) {
                pageIndex = 1
            }
            stateFlow.value = LoadState.Loading
            val requestDataFlow: Flow<List<DjData>> = callbackFlow {
                stateFlow.value = LoadState.Loading
                val dramaCallBack = object : IDPWidgetFactory.DramaCallback {
                    override fun onError(i: Int, s: String?) {
                        stateFlow.value = LoadState.Error
                        AppLog.i(
                            logTag,
                            "loadHomeList onError " + i + " " + s
                        )
                        // Emits an empty list on error so collectors still receive a value.
                        trySend(mutableListOf())

                    }

                    override fun onSuccess(dramas: List<DPDrama>?, extraInfo: Map<String?, Any?>?) {
                        AppLog.i(
                            logTag,
                            "loadHomeList onSuccess " + categoryState.value + "---" + dramas?.size
                        )
                        stateFlow.value = LoadState.Success
                        if (dramas != null) {
                            val list = dramas.toDjDataList()
                            trySend(list)
                            if (list.isEmpty()) {
                                stateFlow.value = LoadState.Empty
                            }
                            // Only advances when dramas is non-null, so a null response repeats
                            // the same page next time.
                            pageIndex++
                        }
                    }
                }
                val dpWidgetFactory: IDPWidgetFactory? = DPSdk.factory()
                // This fixed label requests every drama; any other category, including null, goes
                // through requestDramaByCategory.
                if (categoryState.value == "推荐") {
                    dpWidgetFactory?.requestAllDrama(pageIndex, pageSize, dramaCallBack)
                } else {
                    dpWidgetFactory?.requestDramaByCategory(categoryState.value, pageIndex, pageSize, dramaCallBack)
                }
                // Keeps the channel open so the callback can send after the request call returns;
                // it closes only when flatMapLatest switches or collection stops.
                awaitClose { }
            }
            requestDataFlow
        }.onEach {
            // A short page marks the end: with pageSize 18, 12 items give Empty and 18 give
            // Success.
            if (it.size < pageSize) {
                stateFlow.value = LoadState.Empty
            } else {
                stateFlow.value = LoadState.Success
            }
        }

    val itemsFlow = djDataLoadFlow.map { data ->
        val tmpList = data.toMutableList()
        if (dataList.isNotEmpty()) {
            // Removes dramas already loaded by id, so they are not shown twice.
            tmpList.removeAll { item -> dataList.any { it.id == item.id } }
        }
        tmpList.insertAdRows()
    }.flowOn(Dispatchers.Default)

    private val normalDataFlow = loadingState
        .filter { it }
        .onEach {
            stateFlow.value = LoadState.Loading
        }
        .flatMapLatest {
            val list = mutableListOf<DjData>()
            // Requests by id only while the cache is empty and ids exist; otherwise the cached
            // list is emitted directly.
            if (dataList.isEmpty() && idsFlow.value.isNotEmpty()) {
                callbackFlow {
                    val ids = mutableListOf<Long>()
                    ids.addAll(idsFlow.value)
                    AppLog.i(logTag, "csj按id搜索==$ids")
                    DPSdk.factory().requestDrama(
                        ids,
                        object : IDPWidgetFactory.DramaCallback {
                            override fun onError(i: Int, s: String?) {
                                trySend(list)
                            }

                            override fun onSuccess(
                                dramas: List<DPDrama>?,
                                eInfo: Map<String?, Any?>?
                            ) {
                                AppLog.i(logTag, "djDataLoadFlow onSuccess ${dramas?.size}")
                                if (dramas != null) {
                                    val djDataList = dramas.toDjDataList()
                                    list.addAll(djDataList)
                                    // Filling the cache here makes the next loadingState trigger
                                    // take the branch without a network request.
                                    dataList.addAll(djDataList.toMutableList())
                                }
                                trySend(list)
                            }
                        }
                    )
                    awaitClose()
                }
            } else {
                if (dataList.isNotEmpty()) {
                    list.addAll(dataList)
                }
                stateFlow.value = LoadState.Success
                flow {
                    emit(list)
                }
            }
        }

    /**
     * Orders rows by idsFlow and drops ids with no match: ids [7, 3] with data 3, 7 give 7 then 3.
     * Each id string goes through toLong, so a non-numeric id throws.
     */
    val itemsFlowCombined = normalDataFlow
        .map { dataList ->
            // Keep the order of the stored ids
            val sortList = mutableListOf<DjData>()
            idsFlow.value.forEach { id ->
                val storedData = dataList.firstOrNull { id == it.id.toLong() }
                if (storedData != null) {
                    sortList.add(storedData)
                }
            }
            sortList.buildRows()
        }.onEach {
            AppLog.i(logTag, categoryState.value + "==原数据处理的结果==" + it.size)
            // Resetting to false lets the next true from categoryFlow emit again, as the StateFlow
            // ignores an equal value.
            loadingState.value = false
            if (it.isEmpty()) {
                // With no stored items, switching statusState starts the paged load instead.
                statusState.value = DjState.LoadingState
            }
        }.flowOn(Dispatchers.Default)

    /**
     * Drops the literal text "null" and repeats of the same category, so each new category
     * triggers one reload.
     */
    val categoryFlow = categoryState
        .filterNot {
            it == "null"
        }.distinctUntilChanged()
        .onEach {
            AppLog.i(logTag, "categoryManageFlow $it")
            loadingState.value = true
        }

    /**
     * homePageType 2 gives three columns; every other value gives two.
     */
    val columnCount = when (LocalDataStore.homePageType) {
        0 -> 2
        1 -> 2
        2 -> 3
        else -> 2
    }

    /**
     * Row type used for drama rows; type 5 is reserved for ad rows.
     */
    val itemType = when (LocalDataStore.homePageType) {
        0 -> 4
        1 -> 7
        2 -> 6
        else -> 4
    }

    // Appends items to the current list, inserting an ad row every
    // columnCount * rows items counted from the last ad row already shown.
    private fun List<DjData>.insertAdRows(): List<DjItem> {
        val list = arrayListOf<DjItem>()
        val shownItems = itemsState.value
        // Walks backwards to the last type 5 row; -1 when none is shown.
        val lastIndex = shownItems.listIterator(shownItems.size).run {
            var index = -1
            while (hasPrevious()) {
                if (previous().type == 5) {
                    index = nextIndex()
                    break
                }
            }
            index
        }
        // Rows shown since the last ad row, or all rows when there is none.
        val adCount = shownItems.size - 1 - lastIndex
        // Lowest new index allowed to get an ad before it. With 2 columns, 2 rows and nothing
        // shown, adCount is 0 and adIndex 4, so index 0 gets no ad and index 4 does. With an ad at
        // 8 of 10 rows, adCount is 1 and the ad goes before new index 3.
        val adIndex = columnCount * rowCountState.value - adCount
        forEachIndexed { index, temp ->
            if ((index + adCount) % (columnCount * rowCountState.value) == 0 && index >= adIndex) {
                AppLog.i("refresh p0.size $size rows ${rowCountState}.value")
                if (showAd) {
                    list.add(DjItem(0, 5))
                }
            }
            list.add(DjItem(0, itemType, data = temp))
        }
        // Appends the new rows to the shown list but returns only them.
        itemsState.value += list
        return list
    }

    // Replaces the current list, inserting an ad row every columnCount * rows items.
    private fun List<DjData>.buildRows(): List<DjItem> {
        val list = arrayListOf<DjItem>()
        forEachIndexed { index, temp ->
            if ((index) % (columnCount * rowCountState.value) == 0 && index != 0) {
                AppLog.i("refresh p0.size $size rows ${rowCountState.value}")
                if (showAd) {
                    list.add(DjItem(0, 5))
                }
            }
            list.add(DjItem(0, itemType, data = temp))
        }
        // Replaces everything shown, so a later insertAdRows counts ad spacing from these rows.
        itemsState.value = list
        return list
    }

    private fun List<DPDrama>.toDjDataList(): MutableList<DjData> {
        val list = mutableListOf<DjData>()
        val hotTable = LocalDataStore.hotTable()
        forEach { dPDrama ->
            list.add(DjData().apply {
                id = dPDrama.id.toString()
                name = dPDrama.title
                cover = dPDrama.coverImage
                current = 1
                state = dPDrama.status
                total = dPDrama.total
                type = dPDrama.type
                intro = dPDrama.desc
                // id was set above inside apply, so the lookup uses the drama's id as a string,
                // falling back to defaultHot.
                hotNum = (hotTable[id] ?: LocalDataStore.defaultHot).toString()
                videoType = "csj"
            })
        }
        return list
    }


}
