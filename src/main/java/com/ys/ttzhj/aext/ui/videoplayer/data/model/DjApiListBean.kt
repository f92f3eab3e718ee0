/*
 * Holds one page of results: six paging counters plus a list of Data entries, all private and
 * immutable. Equality, hashing and toString cover every field, and comparing the list delegates to
 * each Data's own equals, so two pages match only when their counters and their entries, in order,
 * all match.
 */
package com.ys.ttzhj.aext.ui.videoplayer.data.model

import com.android.base.bus.base.BaseVm

class DjApiListBean(
    private val dataCount: Int = 0,
    private val pageCount: Int = 0,
    private val pageSize: Int = 0,
    private val pageNumber: Int = 0,
    private val starDataNum: Int = 0,
    private val endDataNum: Int = 0,
    private val data: List<Data> = emptyList()
) : BaseVm() {

    /**
     * Identity shortcut, then exact type, then each field in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DjApiListBean) return false

        if (dataCount != other.dataCount) return false
        if (pageCount != other.pageCount) return false
        if (pageSize != other.pageSize) return false
        if (pageNumber != other.pageNumber) return false
        if (starDataNum != other.starDataNum) return false
        if (endDataNum != other.endDataNum) return false
        // List equality needs equal sizes and pairwise equal elements in the same order; a
        // reordered page is unequal.
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dataCount
        result = 31 * result + pageCount
        result = 31 * result + pageSize
        result = 31 * result + pageNumber
        result = 31 * result + starDataNum
        result = 31 * result + endDataNum
        // A default instance hashes to 1: the six zero counters leave 0, and emptyList hashes to
        // 1.
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "DjApiListBean(dataCount=$dataCount, pageCount=$pageCount, pageSize=$pageSize, pageNumber=$pageNumber, starDataNum=$starDataNum, endDataNum=$endDataNum, data=$data)"
    }

    /**
     * One entry of the page, compared and hashed by all six fields, strings by content.
     */
    class Data(
        private val id: String = "",
        private val title: String = "",
        private val introduce: String = "",
        private val coverImgUrl: String = "",
        private val totalOfEpisodes: Int = 0,
        private val classifyId: Int = 0
    ) : BaseVm() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (id != other.id) return false
            if (title != other.title) return false
            if (introduce != other.introduce) return false
            if (coverImgUrl != other.coverImgUrl) return false
            if (totalOfEpisodes != other.totalOfEpisodes) return false
            if (classifyId != other.classifyId) return false

            return true
        }

        /**
         * String hashes seed the fold; the two Int fields are added directly.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + introduce.hashCode()
            result = 31 * result + coverImgUrl.hashCode()
            result = 31 * result + totalOfEpisodes
            result = 31 * result + classifyId
            return result
        }

        /**
         * Strings print unquoted, so an empty field shows as nothing after its equals sign.
         */
        override fun toString(): String {
            return "Data(id=$id, title=$title, introduce=$introduce, coverImgUrl=$coverImgUrl, totalOfEpisodes=$totalOfEpisodes, classifyId=$classifyId)"
        }

    }
}
