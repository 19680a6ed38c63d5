// Stand-in for com.sydara.IZKCService, the AIDL interface of the ZKC printer service app, which no
// registry serves. The app only declares a field of this type (PrinterModel.mIzkcService) and
// calls none of its members, so it is a bare interface.
package com.sydara;

public interface IZKCService {
}
