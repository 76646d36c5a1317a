// Stand-in for the Melderel checkout SDK's e-banking data type.
package com.melderel.checkOut.EBanking.helper;

public class BankingData {
}
