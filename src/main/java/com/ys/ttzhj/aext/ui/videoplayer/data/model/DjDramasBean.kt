/*
 * Holds one page of episodes with the same six paging counters, but exposes the list and most Data
 * fields publicly for callers to read. Every field, including the still-private videoId, takes
 * part in equals, hashCode and toString, so entries that differ only in videoId are distinct.
 */
package com.ys.ttzhj.aext.ui.videoplayer.data.model

import com.android.base.bus.base.BaseVm

class DjDramasBean(
    private val dataCount: Int = 0,
    private val pageCount: Int = 0,
    private val pageSize: Int = 0,
    private val pageNumber: Int = 0,
    private val starDataNum: Int = 0,
    private val endDataNum: Int = 0,
    val data: List<Data> = emptyList()
) : BaseVm() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DjDramasBean) return false

        if (dataCount != other.dataCount) return false
        if (pageCount != other.pageCount) return false
        if (pageSize != other.pageSize) return false
        if (pageNumber != other.pageNumber) return false
        if (starDataNum != other.starDataNum) return false
        if (endDataNum != other.endDataNum) return false
        // Element-wise comparison in order, using Data.equals for each entry.
        if (data != other.data) return false

        return true
    }

    /**
     * With all defaults the counters fold to 0 and the empty list adds 1, giving 1.
     */
    override fun hashCode(): Int {
        var result = dataCount
        result = 31 * result + pageCount
        result = 31 * result + pageSize
        result = 31 * result + pageNumber
        result = 31 * result + starDataNum
        result = 31 * result + endDataNum
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "DjDramasBean(dataCount=$dataCount, pageCount=$pageCount, pageSize=$pageSize, pageNumber=$pageNumber, starDataNum=$starDataNum, endDataNum=$endDataNum, data=$data)"
    }

    /**
     * One episode; duration is a String here, so it is compared as text: "60" and "060" differ.
     */
    class Data(
        val id: String = "",
        private val videoId: String = "",
        val title: String = "",
        val duration: String = "",
        val coverImgUrl: String = "",
        val sequence: Int = 0,
        val originalVideoUrl: String = ""
    ) : BaseVm() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (id != other.id) return false
            // Kept in equality though not readable outside the class, so two entries with the same
            // id can still be unequal.
            if (videoId != other.videoId) return false
            if (title != other.title) return false
            if (duration != other.duration) return false
            if (coverImgUrl != other.coverImgUrl) return false
            if (sequence != other.sequence) return false
            if (originalVideoUrl != other.originalVideoUrl) return false

            return true
        }

        /**
         * Each String field contributes its content hash and sequence is added directly, in
         * declaration order.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + videoId.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + duration.hashCode()
            result = 31 * result + coverImgUrl.hashCode()
            result = 31 * result + sequence
            result = 31 * result + originalVideoUrl.hashCode()
            return result
        }

        /**
         * Prints all seven fields unquoted, videoId included.
         */
        override fun toString(): String {
            return "Data(id=$id, videoId=$videoId, title=$title, duration=$duration, coverImgUrl=$coverImgUrl, sequence=$sequence, originalVideoUrl=$originalVideoUrl)"
        }
    }
}
