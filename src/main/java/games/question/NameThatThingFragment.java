/*
 * Name-that-thing question screen: after the base class binds the answer buttons, it loads an
 * image named by the current question's prompt from the app assets into the image view that was
 * found when the view was created.
 */
package games.question;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

import com.jalbenor.R;
import com.stanfy.enroscar.views.GUIUtils;

import timber.log.Timber;

public class NameThatThingFragment extends QuestionFragment {

    public ImageView questionImage;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_question_ntt;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        questionImage = GUIUtils.find(view, R.id.question_image);
    }

    @Override
    public void bindQuestion() {
        super.bindQuestion();
        // With no question set, the base pass bound no buttons and there is no image name to load.
        if (currentQuestion == null) {
            return;
        }

        // The prompt names a PNG under namethatthing/ in assets. If opening fails, the error
        // goes to Timber.e and the previous image stays.
        try (InputStream stream = getResources().getAssets().open("namethatthing/" + currentQuestion.getPrompt() + ".png")) {
            // The drawable is decoded straight from the asset stream with no source name, and
            // try-with-resources closes the stream afterwards.
            questionImage.setImageDrawable(Drawable.createFromStream(stream, null));
        }catch (Exception e){
            Timber.e(e);
        }
    }
}
