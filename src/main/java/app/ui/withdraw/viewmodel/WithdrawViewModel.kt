/*
 * Drives the withdrawal screen through flows that are started by setting MutableStateFlow inputs.
 * Setting flag loads the option list behind header rows. Setting selectedWithdraw checks the
 * chosen option and submits it through WithdrawRepository only when every check passes; otherwise
 * the failure is recorded in status. Setting bigRedbagChecking checks for a big redbag and claims
 * it.
 */
package app.ui.withdraw.viewmodel

import app.base.net.viewmodel.BaseMViewModel
import com.ys.ttzhj.aext.net.model.CashResult
import com.ys.ttzhj.aext.ui.withdraw.data.GetBigRedbag
import com.ys.ttzhj.aext.ui.withdraw.data.WithdrawData
import com.ys.ttzhj.core.user.UserStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach

class WithdrawViewModel : BaseMViewModel() {
    private val repository = WithdrawRepository()
    val flag = MutableStateFlow(false)
    val withdrawOptions: Flow<List<WithdrawData.WeChatWithdraw>> = flag
        .filter { it }
        .flatMapLatest { repository.withdrawList() }
        .distinctUntilChanged()
        .map { result ->
            // three header rows come before the withdraw options
            val options = mutableListOf<WithdrawData.WeChatWithdraw>()
            options.add(WithdrawData.WeChatWithdraw(itemType = 1, isSelect = 0, titleRes = "提现方式"))
            options.add(WithdrawData.WeChatWithdraw(id = -1, itemType = 2, isSelect = 1))
            options.add(WithdrawData.WeChatWithdraw(itemType = 1, isSelect = 0, titleRes = "提现金额"))
            result.getItems().forEachIndexed { index, withdraw ->
                withdraw.setPayInfo(result.getPayInfo())
                withdraw.setWithdrawType(result.getWithdrawType())
                withdraw.setBalance(result.getBalance())
                // Items follow the three header rows, so the first item gets position 3 and the
                // second gets 4.
                withdraw.setPosition(index + 3)
                withdraw.setViewType(2)
                options.add(withdraw)
            }
            options
        }
        .flowOn(Dispatchers.IO)
        .flowOn(Dispatchers.Main)
    // last non-zero check code that blocked a withdrawal
    val status = MutableStateFlow(-1)
    val selectedWithdraw = MutableStateFlow<WithdrawData.WeChatWithdraw?>(null)
    /**
     * Each selection is cleared back to null as soon as it is seen, so picking the same option
     * again later still emits; the nulls are then dropped.
     */
    val cashResult: Flow<CashResult> = selectedWithdraw
        .onEach { selectedWithdraw.value = null }
        .distinctUntilChanged()
        .filterNotNull()
        .mapLatest {
            // Checks run in order and the first match wins: restriction gives 1, an amount above
            // the balance gives 2, a locked option gives 3, otherwise 0. For example, amount 5
            // against balance 300 gives 500 > 300, so 2.
            val result = when {
                UserStatus.isWithdrawRestricted() -> 1
                it.getAmount() * 100 > it.getBalance() -> 2
                it.isLocked() -> 3
                else -> 0
            }
            if (result != 0) status.value = result
            it.setCheckCode(result)
            it
        }
        .filter { it.getCheckCode() == 0 }
        .flatMapLatest { repository.mallWithdraw(it.getItemId(), 0, true, "", 0L) }

    /** The withdraw history, loaded on each collection. */
    val history = repository.withdrawHistory()

    val bigRedbagChecking = MutableStateFlow(false)
    /**
     * The trigger is reset to false once the check answers, so setting it true again runs a new
     * check; only available results lead to a claim, and only successful claims are emitted.
     */
    val bigRedbag: Flow<GetBigRedbag> = bigRedbagChecking
        .filter { it }
        .flatMapLatest { repository.checkBigRedbag() }
        .onEach { bigRedbagChecking.value = false }
        .distinctUntilChanged()
        .filter { it.isAvailable() }
        .flatMapLatest { repository.getWithdrawBigRb() }
        .distinctUntilChanged()
        .filter { it.isSuccess() }

}
