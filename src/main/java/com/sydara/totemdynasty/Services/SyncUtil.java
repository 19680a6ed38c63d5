package com.sydara.totemdynasty.Services;

import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.SyncCodeModel;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.NormalEntry;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.RecordList;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.SBaseEntry;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.SDeleteEntry;
import com.sydara.totemdynasty.model.SyncData.ServerBackInfo.SInputModel;
import com.sydara.totemdynasty.model.WebData.CDeleteRecordModel;

import java.util.ArrayList;

/**
 * Reconciles client (C) and server (S) records by reference code. Each conflict is settled by a
 * strict "after" test on modify or delete times.
 */
public class SyncUtil {
    public static String TAG = "SyncUtil";

    // Returned lists: T_sRefCodeDeleteCByS, T_False_Delete, F_CReqDeleteSRefCode, T_ReqDeleteCFromC, F_notFoundDeleteRef, F_cReqUpdateFromS, F_sReqUpdatetFromC
    public static ArrayList<String>[] getSyncCodeStringListArray(SInputModel sInputModel, ArrayList<SyncCodeModel> cSyncAllList, ArrayList<SyncCodeModel> cSyncModifyList, ArrayList<CDeleteRecordModel> cDeleteList, int modifyRequestType, int deleteRequestType){

        // Slots are filled in the order listed above, and callers read them by position. This
        // method changes cSyncModifyList and the server's modify entry list, so the passes below
        // must keep their order.
        ArrayList<String>[] arrayLists = new ArrayList[7];

        ArrayList<SDeleteEntry> serverDeleteRecordList = sInputModel.getServerDeleteRecordListByAction(deleteRequestType);
        RecordList sModifyRecordList = sInputModel.getRecordListByAction(modifyRequestType);
        // All four lists and the server record list must be non-null, since their sizes are read
        // before any work is done.
        Log.i(TAG,"Server ModifyListSize  = " +  sModifyRecordList.getEntryList().size());

        Log.i(TAG,"Server cSyncAllList  = " +  cSyncAllList.size());

        Log.i(TAG,"Server cSyncModifyList  = " +  cSyncModifyList.size());

        Log.i(TAG,"Server cDeleteList  = " +  cDeleteList.size());

        ArrayList<String> T_sRefCodeDeleteCByS = new ArrayList<>();
        ArrayList<String> T_False_Delete = new ArrayList<>();
        ArrayList<String> F_CReqDeleteSRefCode = new ArrayList<>();

        // This pass runs first. A code the client accepts as deleted is dropped from
        // cSyncModifyList, so the update pass never pushes it to the server.
        for(SDeleteEntry entry: serverDeleteRecordList){
            int ifNeedtoDelteCbyS = ifNeddToDeleteCbyS(cSyncAllList, entry, cDeleteList, cSyncModifyList );
            switch (ifNeedtoDelteCbyS){
                // The client edited the code after the server deleted it, so the delete is
                // reported as false and nothing is removed locally.
                case -1:
                    T_False_Delete.add(entry.getRefCode());
                        {
                            Log.i(TAG,"S Need To delete c from C(False Delete):" + entry.getRefCode());
                        };
                    break;
                // This case is also reached when the client has neither a record nor a delete for
                // the code.
                case 1:
                    T_sRefCodeDeleteCByS.add(entry.getRefCode());
                        {
                            Log.i(TAG,"C Need To delete c from s1:" + entry.getRefCode());
                        };
                    break;
                // The client deleted the code after the server did. It is still deleted locally
                // and is also reported back to the server.
                case 2:
                    T_sRefCodeDeleteCByS.add(entry.getRefCode());
                        {
                            Log.i(TAG,"C Need To delete c from s2:" + entry.getRefCode());
                        };
                    F_CReqDeleteSRefCode.add(entry.getRefCode());
                    break;
            }
        }

        ArrayList<String> T_ReqDeleteCFromC = new ArrayList<>();
        ArrayList<String> F_notFoundDeleteRef = new ArrayList<>();
        // This pass must run before the update passes. A server entry beaten by a client delete is
        // removed from the server list, so it is never requested as an update.
        for(CDeleteRecordModel entry : cDeleteList){
            int ifNeddToDeleteSbyC  = ifNeddToDeleteSbyC(sModifyRecordList, entry);
            switch (ifNeddToDeleteSbyC ){
                case -1:// Need not to delete
                    F_notFoundDeleteRef.add(entry.getRef_code());
                    break;
                case 1:
                    T_ReqDeleteCFromC.add(entry.getRef_code());
                    break;
            }

        }


        ArrayList<String> F_cReqUpdateFromS = new ArrayList<>();
        ArrayList<String> F_sReqUpdatetFromC = new ArrayList<>();
        // Set F_sReqUpdatetFromC
        for(int i = 0;i<cSyncModifyList.size(); i++){
            SyncCodeModel cSyncEntry = cSyncModifyList.get(i);
            // Check RefCode have in Server or not
            boolean found = false;
            for(int j= 0; j< sModifyRecordList.getEntryList().size(); j++){
                // Every server modify entry must be a NormalEntry, or this cast throws
                // ClassCastException.
                NormalEntry sEntry = (NormalEntry) sModifyRecordList.getEntryList().get(j);
                if(sEntry.getRefCode().equals(cSyncEntry.getCode())){
                    // Check Time
                    if(sEntry.getModifyTime().after(cSyncEntry.getTimeModel().getModify_time())){  // Server Have newer -> update
                        F_cReqUpdateFromS.add(sEntry.getRefCode());
                        {
                            Log.i(TAG,"cReqUpdateFrom_S ADD: " + sEntry.getRefCode());
                        };
                    }
                    else{ // C have newer update
                        // Equal times land here, so the client's copy wins a tie.
                        F_sReqUpdatetFromC.add(sEntry.getRefCode());
                        {
                            Log.i(TAG,"sReqUpdateFrom_C ADD: " + sEntry.getRefCode());
                        };
                    }
                    found = true;
                    break;
                }
            }
            if(!found){ // Not Found Set F_sReqUpdatetFromC
                F_sReqUpdatetFromC.add(cSyncEntry.getCode());
                {
                    Log.i(TAG,"sReqUpdateFrom_C ADD: " + cSyncEntry.getCode());
                };
            }
        }



        // Set F_cReqUpdateFromS
        for(int k = 0;k< sModifyRecordList.getEntryList().size(); k++){
            // Only server entries with no client counterpart are added here. Matched ones were
            // already sorted by the loop above, so a code enters F_cReqUpdateFromS once unless the
            // server list repeats it.
            boolean found = false;
            NormalEntry sEntry = (NormalEntry) sModifyRecordList.getEntryList().get(k);
            for(int i = 0;i<cSyncModifyList.size(); i++){
                SyncCodeModel cSyncEntry = cSyncModifyList.get(i);
                // Check RefCode have in Client or not
                if(sEntry.getRefCode().equals(cSyncEntry.getCode())){
                    found = true;
                    break;
                }
            }
            if(!found){// Not Found try to add to F_cReqUpdateFromS
                boolean foundInSync2 = false;
                for(int i = 0;i<cSyncModifyList.size(); i++){
                    SyncCodeModel cSyncEntry = cSyncModifyList.get(i);
                    // Check RefCode have in Client or not
                    if(sEntry.getRefCode().equals(cSyncEntry.getCode())){
                        foundInSync2 = true;
                        break;
                    }
                }
                if(!foundInSync2){
                    F_cReqUpdateFromS.add(sEntry.getRefCode());
                }

            }

        }

        arrayLists[0] = T_sRefCodeDeleteCByS;
        arrayLists[1] = T_False_Delete;
        arrayLists[2] = F_CReqDeleteSRefCode;
        arrayLists[3] = T_ReqDeleteCFromC;
        arrayLists[4] = F_notFoundDeleteRef;
        arrayLists[5] = F_cReqUpdateFromS;
        arrayLists[6] = F_sReqUpdatetFromC;

        return arrayLists;
    }

    //T_ReqDeleteCFromC: Need to Delete In S and C(Add to List)
    private static int ifNeddToDeleteSbyC(RecordList sModifyRecordList, CDeleteRecordModel entry) {
        // Returns -1 when the server changed the code after the client deleted it, otherwise 1. A
        // tie, or a code absent on the server, counts as a client win.
        ArrayList<SBaseEntry> removedList = new ArrayList<>();
        for(int i = 0; i< sModifyRecordList.getEntryList().size(); i++){
            SBaseEntry record = sModifyRecordList.getEntryList().get(i);
            if(record.getRefCode().equals(entry.getRef_code())){ // Found it !
                //Check Time
                if(record.getModifyTime().after(entry.getTime())){ // Server Have new version
                    // Return F_notFoundDeleteRef
                    return -1;
                }
                else{ // C(Client) is New
                    // Need to Delete from S and Delete from  C
                    removedList.add(record);
                    // Returning right after the removal keeps the index loop valid. Only the first
                    // matching entry is removed.
                    sModifyRecordList.getEntryList().remove(i);
                    return 1;
                }
            }
        }
        // Go here means: Both have delete
        // Need to Delete from  C
        return 1;
    }

    //T_False_Delete: Need to delete from C and need to be add to list. False Delete -> False Delete Report
    //F_CReqDeleteSRefCode :  C Not Need delete font S and need to be add to list.
    private static int ifNeddToDeleteCbyS(ArrayList<SyncCodeModel> cSyncAllList, SDeleteEntry sDeleteEntry, ArrayList<CDeleteRecordModel> cDeleteList, ArrayList<SyncCodeModel> cSyncModifyList ) {
        //Go cSyncAllList
        for(int i = 0; i< cSyncAllList.size(); i++){
            // Returns -1 when the client edit is newer than the server delete, 2 when the client
            // deleted after the server, and 1 otherwise, including ties. A live client record is
            // checked before any client delete record.
            SyncCodeModel record = cSyncAllList.get(i);
            if(record.getCode().equals(sDeleteEntry.getRefCode())){ //Server wants to delete item in C, Found it in C
                //Check Time
                if(record.getTimeModel().getModify_time().after(sDeleteEntry.getModifyTime())){ //C Item have New Update ,C wants update from s
                    // Return T_False_Delete
                    return -1;
                }
                else{ // S have newer Version, so C Need to delete
                    // Need to Delete from SyncModifyList
                    removeFromList(cSyncModifyList, record);
                    return 1;
                }
            }

        }



        //Go cDeleteList
        for(CDeleteRecordModel model: cDeleteList){
            if(model.getRef_code().equals(sDeleteEntry.getRefCode())){ //C and S plan to delecte this RefCode
                if(model.getTime().after(sDeleteEntry.getModifyTime())){// C deleted later than S
                    return 2;
                }
                else{ // Both need delete c(CReqDeleteSRefCode)
                    return  1;
                }
            }
        }
        return 1;
    }

    /**
     * Removes only the first entry with a matching code. The break stops the index loop from
     * running on after the shift.
     */
    private static void removeFromList(ArrayList<SyncCodeModel> cSyncAllList, SyncCodeModel record) {
        for (int i = 0; i< cSyncAllList.size(); i++){
            if(record.getCode().equals(cSyncAllList.get(i).getCode())){
                cSyncAllList.remove(i);
                break;
            }
        }
    }


}
