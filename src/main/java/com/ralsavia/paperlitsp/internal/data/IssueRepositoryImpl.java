package com.ralsavia.paperlitsp.internal.data;

import android.content.Context;

import com.ralsavia.paperlitsp.data.issues.IssueRepository;
import com.ralsavia.reader.model.reader.ReaderModelImpl;

/**
 * The app's issue repository: the issues stored on the device, as the readers' model gives them.
 */
public class IssueRepositoryImpl extends ReaderModelImpl implements IssueRepository {
    public IssueRepositoryImpl(Context context) {
        super(context);
    }
}
