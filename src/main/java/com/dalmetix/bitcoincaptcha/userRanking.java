/*
 * Holds one ranking row as four public strings, numRank, nickRank, satoshiRank and soyYo, all set
 * by the constructor.
 */
package com.dalmetix.bitcoincaptcha;

public class userRanking {
        public String numRank, nickRank, satoshiRank,soyYo ;

    public userRanking(String numRank, String nickRank, String satoshiRank, String soyYo) {
        this.numRank = numRank;
        this.nickRank = nickRank;
        this.satoshiRank = satoshiRank;
        this.soyYo = soyYo;
    }
}
