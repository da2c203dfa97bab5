package com.pririnex.krios.eventapp.mainone.model;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * Orders VideoRankingDTO items by their sequence strings, read as integers, in ascending order.
 */
public class SequenceComparator implements Comparator<VideoRankingDTO> {

    @Override
    public int compare(VideoRankingDTO mRakingDTO, VideoRankingDTO mRakingDTO1) {

        int idxCont1 = 0;
        int idxCont2 = 0;
        if((mRakingDTO.getSequence() == null && mRakingDTO.getSequence() == "" && !TextUtils.isEmpty(mRakingDTO.getSequence())) ||  (mRakingDTO1.getSequence() == null && mRakingDTO1.getSequence() == "" && !TextUtils.isEmpty(mRakingDTO1.getSequence()))){

            return 1;
        }

        // A null or non-numeric sequence on either side makes Integer.valueOf throw. Such an item
        // then sorts after one with a number, and two such items compare equal, in either order.
        try {

            idxCont1 = Integer.valueOf(mRakingDTO.getSequence());
            idxCont2 = Integer.valueOf(mRakingDTO1.getSequence());
        } catch (Exception e) {
            return (isNumber(mRakingDTO) ? -1 : 0) + (isNumber(mRakingDTO1) ? 1 : 0);
        }

        // For example, sequences "3" and "7" give -4, so the first item sorts earlier.
        return idxCont1 - idxCont2;
    }

    private static boolean isNumber(VideoRankingDTO dto) {
        try {
            Integer.valueOf(dto.getSequence());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
